#!/bin/sh
# Makes the TLS material of the local stand-in servers (stubs/java/stubserver), not of the real
# ones: OUTDIR/stub-keystore.p12 (self-signed key and cert for every host in stubs/hosts) and
# OUTDIR/stub-truststore.p12 (that cert as a trusted entry). Password: changeit.
set -e
[ -n "$1" ] || { echo "usage: $0 OUTDIR" >&2; exit 2; }
OUT=$1
HERE=$(cd "$(dirname "$0")" && pwd)
KEYTOOL=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
mkdir -p "$OUT"
if [ ! -f "$OUT/stub-keystore.p12" ]; then
  SAN=$(grep -v '^#' "$HERE/hosts" | tr -s ' \t' '\n' | grep -v '^127\.0\.0\.1$' | grep . | sort -u \
        | sed 's/^/dns:/' | tr '\n' ',')
  SAN="${SAN}dns:*.salesforce.com,dns:*.my.salesforce.com,ip:127.0.0.1"
  "$KEYTOOL" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub servers" \
    -ext "SAN=$SAN" -keystore "$OUT/stub-keystore.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit
  rm -f "$OUT/stub-truststore.p12"
fi
if [ ! -f "$OUT/stub-truststore.p12" ]; then
  "$KEYTOOL" -exportcert -rfc -alias stub -keystore "$OUT/stub-keystore.p12" -storepass changeit \
    -file "$OUT/stub-cert.pem"
  "$KEYTOOL" -importcert -noprompt -alias stub -file "$OUT/stub-cert.pem" \
    -keystore "$OUT/stub-truststore.p12" -storetype PKCS12 -storepass changeit
  rm -f "$OUT/stub-cert.pem"
fi
