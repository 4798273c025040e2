#!/usr/bin/env bash
# Developer helper: one compile at a time (serialised), errors only.
cd "$(dirname "$0")/.."
flock /tmp/adplayer-build.lock mvn -o -B -q test-compile 2>&1 | grep -E "^\[ERROR\] (file:|/)|error:|^e: " | sed 's|file:///work/main/||' | head -${1:-400}
