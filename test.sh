#!/usr/bin/env bash
# The test command: builds the app, starts the stub server on 127.0.0.1 and runs the tests.
# Extra arguments go to Maven (e.g. -Dtest=SplashActivityTest). PORT and BUILD_DIR pick another
# port and build folder.
set -e
cd "$(dirname "$0")"
port=${PORT:-18089}; dir=${BUILD_DIR:-target}
pid=$(stubs/server/run.sh "$dir" "$port")
trap 'kill $pid 2>/dev/null' EXIT
mvn -B test -Dbuild.dir="$PWD/$dir" -Dmorneau.server=http://127.0.0.1:$port "$@"
