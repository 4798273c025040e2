#!/bin/sh
# Builds libnative-tool.so for this machine's architecture with its gcc.
# Usage: src/main/jni/build.sh <outdir>     (JAVA_HOME is found from javac when unset)
set -eu
OUT=${1:?usage: build.sh <outdir>}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "${JAVA_HOME:-}" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    "$HERE/native-tool.c" -o "$OUT/libnative-tool.so"
