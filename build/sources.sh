#!/bin/bash
# Usage: sources.sh <basedir> <builddir>
# Copies src/main/java and stubs/java into <builddir>/src-filtered, leaving out each path listed in
# build/excluded-sources.txt (relative to src/main/java; '#' starts a comment). Both compilers read that copy.
set -euo pipefail
BASE="$1"; OUT="$2/src-filtered"
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java/." "$OUT/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build/excluded-sources.txt" | while read -r f; do
  [ -n "$f" ] && rm -f "$OUT/$f"
done
exit 0
