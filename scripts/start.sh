#!/usr/bin/env bash
# The start command: builds the app and its console, then runs the app under Robolectric, reading
# the game's calls from standard input (see README and GameConsole).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile </dev/null >&2
mvn -q dependency:build-classpath -DexcludeTypes=aar -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/classes:target/test-classes:$(cat target/cp.txt)" \
  com.prinelix.ballerinagames.GameConsole
