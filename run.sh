#!/bin/bash
# Usage: ./run.sh failures|maintenances [java -D options...]
# Builds what is missing (mvn install), writes run/<program>/configuration/config.ini from
# product/target/plugins and starts the program under Equinox. The database URL is the system
# property pelladex.db.url (e.g. ./run.sh failures -Dpelladex.db.url=jdbc:h2:/tmp/pelladex;AUTO_SERVER=TRUE),
# by default ~/pelladex/pelladex.mv.db.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
case "${1:-}" in
  failures) BSN=com.pelladex.scheduling.failures; OTHER=com.pelladex.scheduling.maintenances ;;
  maintenances) BSN=com.pelladex.scheduling.maintenances; OTHER=com.pelladex.scheduling.failures ;;
  *) echo "usage: $0 failures|maintenances [java -D options...]" >&2; exit 2 ;;
esac
shift
if [ -z "${DISPLAY:-}" ]; then
  echo "No DISPLAY set: start it under a virtual display, e.g. xvfb-run -a $0 ${BSN##*.} $*" >&2
  exit 1
fi
PLUGINS=$HERE/product/target/plugins
if ! ls "$PLUGINS"/$BSN-*.jar >/dev/null 2>&1; then
  (cd "$HERE" && mvn -B -q install -DskipTests)
fi
RUN=$HERE/run/${BSN##*.}
mkdir -p "$RUN/configuration"
# bundles started at launch (the rest are installed and resolved on demand)
declare -A START=(
  [org.apache.felix.scr]=2:start
  [org.eclipse.equinox.common]=2:start
  [org.eclipse.equinox.event]=2:start
  [org.eclipse.core.runtime]=start
)
entries=()
for jar in "$PLUGINS"/*.jar; do
  name=$(basename "$jar")
  case "$name" in org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*|$OTHER-*) continue;; esac
  bsn=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' \
        | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
  e="reference:file:$jar"
  [[ -n "${START[$bsn]:-}" ]] && e="$e@${START[$bsn]}"
  entries+=("$e")
done
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.product=$BSN.product"
  echo "osgi.configuration.cascaded=false"
} > "$RUN/configuration/config.ini"
FW=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
# the launcher looks for plugins/org.eclipse.osgi_<version>.jar; Maven names it differently, so point at it
exec java -Dosgi.framework="file:$FW" -Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory "$@" -jar "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar \
  -configuration "$RUN/configuration" -data "$RUN/workspace" \
  -product "$BSN.product" -consoleLog -clearPersistedState
