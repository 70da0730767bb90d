#!/usr/bin/env python3
"""Stand-in for the zenroLor backend, which can't be had here: the wire contract on in-memory state
from backend.json, on 127.0.0.1. Prints a pairing code; POST /stub/pairing-code ({"participant": "p2"}
optional) makes another; GET /stub/state shows sessions and events. Usage: server.py [port]"""
import json, os, secrets, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend.json")))
contacts, messages, profiles = DATA["contacts"], DATA["messages"], DATA["profiles"]
codes, tokens, failures, sessions, recents, events = {}, {}, [], {}, [], []


class Refused(Exception):
    pass


def new_code(participant="p1"):
    code = "".join(secrets.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(8))
    codes[code] = {"participant": participant, "made": time.time(), "used": False}
    return code


def pair(body):
    now = time.time()
    failures[:] = [t for t in failures if now - t < 60]
    entry = codes.get(body["code"])
    if len(failures) >= 5:
        raise Refused(429, "rate_limited")
    if entry is None:
        failures.append(now)
        raise Refused(400, "invalid_code")
    if entry["used"]:
        raise Refused(400, "already_used")
    if now - entry["made"] > 600:
        raise Refused(400, "expired")
    if not DATA["participants"][entry["participant"]]["in_pilot"]:
        raise Refused(403, "not_in_pilot")
    entry["used"] = True
    token = secrets.token_urlsafe(24)
    tokens[token] = entry["participant"]
    return {"device_id": "dev-" + secrets.token_hex(4), "token": token}


def e164(raw):
    digits = "".join(c for c in raw if c.isdigit())
    return "+" + digits.removeprefix("00") if raw.strip()[:1] == "+" or digits[:2] == "00" else "+31" + digits[1:]


def contact(rid):
    return next(c for c in contacts if c["relationship_id"] == rid)


def voice_dial(action, body, participant):
    if action in ("contacts", "recents"):
        return {"contacts": contacts if action == "contacts" else [contact(r) for r in reversed(recents)]}
    if action == "lookup":
        number = e164(body["input"])
        match = next((c for c in contacts if c.get("phone") == number), None)
        return {"e164": number, "match": match, "is_self": DATA["participants"][participant]["phone"] == number}
    if action == "start":
        sessions[session_id := "s-" + secrets.token_hex(4)] = {"relationship_id": body["relationship_id"]}
        recents.append(body["relationship_id"])
        return {"session_id": session_id, "token": secrets.token_urlsafe(16)}
    if action == "release":
        sessions[body["session_id"]].update(outcome=body["outcome"], client_id=body["client_id"])
        return {}


def chat(action, body, _):
    rid = body.get("relationship_id")
    if action == "threads":
        return {"threads": [{"relationship_id": r, "display_name": contact(r)["display_name"],
                             "unread": sum(m["sender_side"] != "user" and not m.get("read") for m in ms)}
                            for r, ms in messages.items()]}
    if action == "messages":
        return {"messages": messages.get(rid, [])}
    if action == "read":
        for m in messages.get(rid, []):
            m["read"] = True
        return {}
    if action == "send":
        if not contact(rid).get("chat"):
            raise Refused(403, "chat_not_allowed")
        if not (body["body"] or "").strip():
            raise Refused(400, "invalid_body")
        message = {"id": "m-" + secrets.token_hex(4), "sender_side": "user", "body": body["body"]}
        messages.setdefault(rid, []).append(message)
        return {"message": message}


def contact_route(action, body, _):
    if action == "options":
        return {"profiles": profiles}
    if action == "site":
        url = urlsplit(body["url"])
        domain = url.hostname.removeprefix("www.")
        site = DATA["sites"].get(domain, {})
        return {"known": bool(site), "domain": domain, "canonical_url": f"https://{domain}{url.path}", **site}
    if action == "create":
        profile = next(p for p in profiles if p["id"] == body["profile_id"])
        rid = "r-" + secrets.token_hex(4)
        contacts.append({"relationship_id": rid, "display_name": body["name"], "profile_label": profile["label"],
                         "phone": body["phone"] and e164(body["phone"]), "callable": bool(body["phone"]), "chat": True})
        return {"relationship_id": rid}


ROUTES = {"voice-dial": voice_dial, "chat": chat, "contact": contact_route,
          "events": lambda _, body, __: events.extend(body["events"]) or {}, "policy": lambda *_: DATA["policy"]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.reply(200, {"sessions": sessions, "events": events})

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers["Content-Length"] or 0)) or b"{}")
            if self.path == "/stub/pairing-code":
                return self.reply(200, {"code": new_code(body.get("participant", "p1"))})
            if self.path == "/api/public/native/pair":
                return self.reply(200, pair(body))
            participant = tokens.get((self.headers["Authorization"] or "").removeprefix("Bearer "))
            if participant is None:
                raise Refused(401, "unauthorized")
            answer = ROUTES[self.path.removeprefix("/api/public/native/")](body.get("action"), body, participant)
            self.reply(*(400, {"error": "unknown_action"}) if answer is None else (200, answer))
        except Refused as e:
            self.reply(e.args[0], {"error": e.args[1]})
        except (KeyError, StopIteration, ValueError, TypeError, AttributeError):
            self.reply(400, {"error": "bad_request"})

    def reply(self, status, answer):
        data = json.dumps(answer).encode()
        self.send_response(status)
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print(f"zenroLor stand-in on http://127.0.0.1:{server.server_port}, koppelcode: {new_code()}", flush=True)
    server.serve_forever()
