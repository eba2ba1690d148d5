#!/usr/bin/env bash
# Makes the backend stand-in's TLS key and certificate (one PKCS12 file, also the app JVM's trust store),
# valid for every host name in the stand-in hosts file.
set -euo pipefail
store=$1; pass=$2; hosts=$3
[ -f "$store" ] && exit 0
san=$(grep -v '^#' "$hosts" | tr ' ' '\n' | grep '\.example$' | sort -u | sed 's/^/dns:/' | paste -sd, -)
mkdir -p "$(dirname "$store")"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$store" -storepass "$pass" -keypass "$pass" >/dev/null
