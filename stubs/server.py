# A stand-in for the bot orchestration server, for trying BotCLI on one machine.
# It keeps its state in memory and commands no machine. It accepts the workspace
# and key of conf/conf.bcf. Start it with: python3 stubs/server.py [PORT]
import email.parser, email.policy, json, os, secrets, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlsplit

CONF = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "conf", "conf.bcf")
ACCOUNT = dict(line.strip().split("=", 1) for line in open(CONF) if "=" in line)
tokens, bots, released, machines, tasks, crons, logs = set(), {}, {}, {}, {}, {}, {}


class Refused(Exception):
    pass


def need(table, key, what):
    if key not in table:
        raise Refused(f"{what} {key} not found")
    return table[key]


def bot_line(bot_id):
    versions = ", ".join(f"{v} ({d['technology']}, {d['size']} bytes)" for v, d in bots[bot_id].items())
    return f"{bot_id}: {versions}; released: {released.get(bot_id, 'none')}"


def bot(action, f):
    info = json.loads(f["info"])
    bot_id, version = info.get("botId"), info.get("version")
    if action == "list":
        if bot_id:
            need(bots, bot_id, "Bot")
            return bot_line(bot_id)
        return "; ".join(map(bot_line, bots)) or "no bots"
    if action != "deploy":
        need(need(bots, bot_id, "Bot"), version, f"Bot {bot_id} version")
    elif version in bots.get(bot_id, {}):
        raise Refused(f"Bot {bot_id} version {version} already exists")
    if action == "release":
        released[bot_id] = version
        return f"Bot {bot_id} version {version} released"
    bots.setdefault(bot_id, {})[version] = {"technology": info["technology"], "size": len(f["file"])}
    done = {"deploy": "deployed", "update": "updated"}[action]
    return f"Bot {bot_id} version {version} {done} ({info['technology']}, {len(f['file'])} bytes)"


def machine(action, f):
    info = json.loads(f["info"])
    machine_id = info["idMachine"]
    if action == "new":
        if machine_id in machines:
            raise Refused(f"Machine {machine_id} already exists")
        machines[machine_id] = info
        return f"Machine {machine_id} created with remote access '{info['remoteAccess']}'"
    m = need(machines, machine_id, "Machine")
    if action == "remove":
        del machines[machine_id]
        return f"Machine {machine_id} removed"
    field = {"status": "status", "log": "log", "remoteAcess": "remoteAccess"}[action]
    return f"Machine {machine_id} {field}: {m[field]}"


def task(action, f):
    if action == "create":
        task_id = str(len(tasks) + 1)
        params = {k: v for k, v in f.items() if k not in ("activityLabel", "taskForTest", "access_token")}
        tasks[task_id] = "CREATED"
        return f"Task {task_id} created for activity {f['activityLabel']} (test: {f['taskForTest']}, params: {params})"
    task_id = f["id"] if action == "restart" else f["taskId"]
    need(tasks, task_id, "Task")
    tasks[task_id] = {"restart": "RESTARTED", "cancel": "CANCELED"}.get(action) or f["finishStatus"]
    reason = f": {f['finishMessage']}" if action == "finish" else ""
    return f"Task {task_id} is now {tasks[task_id]}{reason}"


def activity(action, f):
    crons[f["activityLabel"]] = f["cron"]
    if not f["cron"]:
        return f"Activity {f['activityLabel']} has no schedule"
    return f"Activity {f['activityLabel']} scheduled with cron '{f['cron']}'"


def log(action, f):
    label = f["activityLabel"]
    if action == "create":
        if label in logs:
            raise Refused(f"Log {label} already exists")
        logs[label] = json.loads(f["columns"])
        return f"Log {label} created with columns {', '.join(c['label'] for c in logs[label])}"
    columns = need(logs, label, "Log")
    if action == "delete":
        del logs[label]
        return f"Log {label} deleted"
    if action == "download":
        return ",".join(c["label"] for c in columns) + "\n"
    return f"Log {label} columns: {', '.join(c['name'] for c in columns)}; entries: none"


class Handler(BaseHTTPRequestHandler):
    def fields(self):
        url = urlsplit(self.path)
        if self.command == "GET":
            return url.path, dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers["Content-Length"]))
        ctype = self.headers["Content-Type"]
        if not ctype.startswith("multipart/"):
            return url.path, dict(parse_qsl(body.decode(), keep_blank_values=True))
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        parts = {p.get_param("name", header="content-disposition"): p.get_payload(decode=True) for p in message.iter_parts()}
        return url.path, {k: v if k == "file" else v.decode() for k, v in parts.items()}

    def answer(self, status, body, ctype="application/json"):
        body = body.encode() if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_call(self):
        path, f = self.fields()
        if path == "/app/api/login":
            if (f.get("userLogin"), f.get("key")) != (ACCOUNT["workspace"], ACCOUNT["key"]):
                return self.answer(200, json.dumps({"type": "error", "message": "Invalid workspace or key"}))
            token = secrets.token_hex(16)
            tokens.add(token)
            return self.answer(200, json.dumps({"access_token": token}))
        try:
            if f.get("access_token") not in tokens:
                raise Refused("Invalid access token")
            group, action = path.split("/")[3:5]
            handler = {"bot": bot, "machine": machine, "task": task, "activity": activity, "log": log}[group]
            message = handler(action, f)
        except Refused as e:
            if path == "/app/api/log/download":
                return self.answer(404, str(e), "text/plain")
            return self.answer(200, json.dumps({"type": "error", "message": str(e)}))
        if path == "/app/api/log/download":
            return self.answer(200, message, "text/csv")
        self.answer(200, json.dumps({"type": "success", "message": message}))

    do_GET = do_POST = handle_call


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"Orchestration server stand-in on http://127.0.0.1:{port}")
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
