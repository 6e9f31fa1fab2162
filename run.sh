#!/usr/bin/env bash
# Starts the backend stand-in, then the app in its host (Robolectric) from the launcher intent.
# Usage: bash run.sh [ACTIONS_FILE]   (see README.md for the actions; the file may grow while it runs)
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q --no-transfer-progress test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="${HOST_CLASSES:-target/test-classes:target/classes}:$(cat target/cp.txt)"
java -cp "$CP" server.BackendServer > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/8081) 2>/dev/null && break; sleep 0.2; done
# The host trusts the backend's certificate (build/backend-tls.sh), as a device trusts its CA.
java -Drobolectric.usePreinstrumentedJars=false -Dhost.actions="${1:-target/actions.txt}" -cp "$CP" \
  -Djavax.net.ssl.trustStore=target/backend-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  org.junit.runner.JUnitCore com.priroria.lvdian.AppHost 2>&1 | grep --line-buffered -v "^\[Robolectric\] WARN"
