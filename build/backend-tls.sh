#!/usr/bin/env bash
# Makes the backend stand-in's TLS certificate for the five backend host names (target/backend-tls.p12,
# its key and certificate) and a trust store holding only that certificate (target/backend-trust.p12),
# which the app's host (run.sh) and the tests trust, as a device trusts the backend's CA. Kept while
# target/ stays.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PASS=changeit
mkdir -p $T
[ -f $T/backend-trust.p12 ] && exit 0
rm -f $T/backend-tls.p12 $T/backend.crt
keytool -genkeypair -alias backend -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=dev.backend.example \
  -ext SAN=dns:dev.backend.example,dns:dev.service.example,dns:dev.server.example,dns:api.service.example,dns:api.example \
  -storetype PKCS12 -keystore $T/backend-tls.p12 -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias backend -keystore $T/backend-tls.p12 -storepass $PASS -file $T/backend.crt
keytool -importcert -noprompt -alias backend -file $T/backend.crt -storetype PKCS12 \
  -keystore $T/backend-trust.p12 -storepass $PASS
