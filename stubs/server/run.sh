#!/usr/bin/env bash
# Builds and starts the stub server (stubs/server) in the background on 127.0.0.1:$PORT and
# prints its pid; the caller stops it. Usage: stubs/server/run.sh BUILD_DIR PORT
set -e
cd "$(dirname "$0")/../.."
out=${1:-target}/stub-server; port=${2:-18089}
json=org/json/json/20240303/json-20240303.jar
[ -f ~/.m2/repository/$json ] || mvn -B -q dependency:get -Dartifact=org.json:json:20240303 >&2
rm -rf "$out"; mkdir -p "$out"
javac -nowarn -cp ~/.m2/repository/$json -d "$out" $(find stubs/server -name '*.java')
java -cp "$out:$HOME/.m2/repository/$json" stub.StubServer "$port" stubs/server/data >"$out.log" 2>&1 &
pid=$!
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && { echo $pid; exit 0; }
  kill -0 $pid 2>/dev/null || { cat "$out.log" >&2; exit 1; }
  sleep 0.2
done
echo "stub server did not start" >&2; exit 1
