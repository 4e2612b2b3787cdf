#!/usr/bin/env bash
# README command 2: starts the stand-in server, then the app under Robolectric (AppLauncher) with
# every service pointed at it. Usage: ./start.sh [term] [port]
set -euo pipefail
cd "$(dirname "$0")"
term="${1:-book}"; port="${2:-8089}"
java stubs/server/StubServer.java "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 300); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.2
done
base="http://localhost:$port"
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dterm="$term" \
  -Dsozluk.dictionary.url="$base/" -Dsozluk.autocomplete.url="$base/" -Dads.appview.url="$base/appview"
