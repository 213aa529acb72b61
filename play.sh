#!/usr/bin/env bash
# Builds the mod with the stand-in host and starts the stand-in game console; commands are read from standard input.
# Usage: ./play.sh [--world DIR] [--config DIR] [--vanilla-server]
set -euo pipefail
cd "$(dirname "$0")"
./build.sh -q -DskipTests process-classes < /dev/null >&2
JAVA_HOME=$(./build.sh --java-home)
exec "$JAVA_HOME/bin/java" -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.server.Main "$@"
