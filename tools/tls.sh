#!/usr/bin/env bash
# Self-signed TLS material for the server stand-in, which answers the app's fixed HTTPS host names on this machine.
#   $1 = output dir (target/tls). Makes server.p12 (key+cert, a SAN for every name in stubs/hosts) and truststore.p12.
set -euo pipefail
D=$1; HOSTS=$2; mkdir -p "$D"
[ -f "$D/truststore.p12" ] && exit 0
SAN=$(awk '$1=="127.0.0.1" { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$HOSTS")ip:127.0.0.1
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example" -ext "SAN=$SAN" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt 2>/dev/null
keytool -exportcert -alias server -keystore "$D/server.p12" -storepass changeit -rfc -file "$D/server.crt" 2>/dev/null
keytool -importcert -alias server -file "$D/server.crt" -keystore "$D/truststore.p12" -storetype PKCS12 \
  -storepass changeit -noprompt 2>/dev/null
