#!/usr/bin/env bash
# Runs Maven with a JDK of version 21 or newer (the code is Java 21; the machine's default java may be older).
# Usage: ./build.sh test     (any Maven arguments); ./build.sh --java-home prints the JDK it chose
set -euo pipefail
java_version() { "$1/bin/java" -version 2>&1 | sed -n 's/.*version "\([0-9]*\).*/\1/p' | head -n 1; }
if [ -z "${JAVA_HOME:-}" ] || [ "$(java_version "$JAVA_HOME")" -lt 21 ] 2>/dev/null; then
  JAVA_HOME=""
  for candidate in /usr/lib/jvm/*; do
    version=$(java_version "$candidate" || true)
    if [ -n "$version" ] && [ "$version" -ge 21 ]; then
      JAVA_HOME=$candidate
    fi
  done
  [ -n "$JAVA_HOME" ] || { echo "No JDK 21 or newer under /usr/lib/jvm" >&2; exit 1; }
  export JAVA_HOME
fi
if [ "${1:-}" = "--java-home" ]; then echo "$JAVA_HOME"; exit 0; fi
cd "$(dirname "$0")"
exec mvn -B "$@"
