#!/usr/bin/env bash
# Build-time setup for the stand-in of the app's backend servers (stubs/backend, BackendServer).
#
# Usage: make-certs.sh <output dir>
#
# Writes into <output dir>:
#   hosts              every host name the app calls, mapped to one random 127.x.y.z address
#                      (for -Djdk.net.hosts.file); the server binds exactly that address
#   server.p12         PKCS12 key store: a self-signed certificate whose SubjectAltName lists
#                      all those names, with its key (read by the server)
#   truststore.p12     PKCS12 trust store holding that certificate (for -Djavax.net.ssl.trustStore,
#                      password "changeit")
#   backend.properties key store path and password, read by the server from beside the hosts file
# Existing files are kept: nothing is regenerated once all four exist.
#
# The JVM that runs the app (tests, start command) then takes:
#   -Djdk.net.hosts.file=<dir>/hosts -Djavax.net.ssl.trustStore=<dir>/truststore.p12
#   -Djavax.net.ssl.trustStorePassword=changeit
# and BackendServer.start() binds ports 80 and 443 on the hosts file's address.
set -euo pipefail

out="${1:?usage: make-certs.sh <output dir>}"
mkdir -p "$out"
out="$(cd "$out" && pwd)"

if [[ -f "$out/hosts" && -f "$out/server.p12" && -f "$out/truststore.p12" && -f "$out/backend.properties" ]]; then
    exit 0
fi
rm -f "$out/hosts" "$out/server.p12" "$out/truststore.p12" "$out/backend.properties" "$out/server.crt"

# Host names of the code's requests: the app's own API under its many names, web pages it opens
# in WebViews, image prefixes, GIS, media, weather and tile hosts, and the third-party services
# (AccuWeather, YouTube Data API, map tile services, land listings, geocoding).
hosts=(
    v3.backend.example v3.draronor.com v3.sync-service.example v3.sync-backend.example
    api.backend.example api.fieldmap.example v3.outdoorapp.example v3.service.example
    api.service-host.example v3.app-backend.example v3.appserver.example v3.outdoors-app.example
    api.example v3.api-host.example app.example v3.app.example staging.app.example dev.app.example
    v3.hunting-app.example v3.standapp.example v3.outdoor-app.example trail-maps.example ads.example
    gis.platform.example gis.dai-maps.example gis.mapservice.example
    weather-service.platform.example
    media.backend.example media.example staging.example media.app-host.example media.photos.example
    media.sample-host.example images.cdn.example v3.staging-host.example cdn.photos.example
    v3.media-host.example cdn.media-host.example cdn.app.example media.outdoors.example
    staging.media.example cdn.media.example api.host.example images.host.example
    media.tiles.example parcel-tiles.example tiles.backend.example
    api.accuweather.com www.googleapis.com img.youtube.com maps.google.com
    api.mapbox.com maps.aerisapi.com services.arcgisonline.com wmts.terrapulse.com
    naturalatlas-tiles.global.ssl.fastly.net parcel.terrastride.com app.terrastridepro.com
    gis.terrastride.com
)

# 127.0.0.0/8 is all loopback; a random address keeps builds running at once apart.
ip="127.$((RANDOM % 254 + 1)).$((RANDOM % 254 + 1)).$((RANDOM % 253 + 2))"
password="$(od -An -N12 -tx1 /dev/urandom | tr -d ' \n')"

{
    echo "# Written by stubs/backend/make-certs.sh: the app's hosts on this machine."
    echo "127.0.0.1 localhost"
    for h in "${hosts[@]}"; do
        echo "$ip $h"
    done
} > "$out/hosts.tmp"

san="$(printf 'dns:%s,' "${hosts[@]}")"
san="${san%,}"

keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=v3.backend.example, O=Backend stand-in" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass "$password" -keypass "$password" >/dev/null
keytool -exportcert -noprompt -rfc -alias backend -keystore "$out/server.p12" -storepass "$password" \
    -file "$out/server.crt" >/dev/null
# The trust store holds only the public certificate; its password is the JDK's usual one.
keytool -importcert -noprompt -alias backend -file "$out/server.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass changeit >/dev/null

cat > "$out/backend.properties" <<EOF
# Written by stubs/backend/make-certs.sh; read by BackendServer from beside the hosts file.
keystore=$out/server.p12
password=$password
truststore=$out/truststore.p12
truststore.password=changeit
EOF
mv "$out/hosts.tmp" "$out/hosts"
