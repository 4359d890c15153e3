#!/bin/bash
# Usage: aapt.sh <basedir> <builddir>
# 1. unzip every AAR that maven-dependency-plugin:copy-dependencies put in <builddir>/aar-files
# 2. merge each AAR's classes.jar (+ libs/*.jar) into <builddir>/classes (kept: META-INF/*.kotlin_module)
# 3. aapt2 compile app res + every AAR's res; aapt2 link -> R.java (app package + every AAR package) and
#    the binary resources APK (<builddir>/resources.ap_) that Robolectric reads via test_config.properties.
set -euo pipefail
BASE="$1"; OUT="$2"
FW=/usr/share/android-framework-res/framework-res.apk
AAR_DIR="$OUT/aar"; GEN="$OUT/generated-sources/r"; CLASSES="$OUT/classes"; FLAT="$OUT/aapt2"
mkdir -p "$GEN" "$CLASSES" "$OUT/assets" "$AAR_DIR" "$FLAT"
X=(-x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA')
for f in "$OUT"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar)
  if [ ! -d "$AAR_DIR/$n" ]; then unzip -qo "$f" -d "$AAR_DIR/$n"; fi
done
overlays=(); pkgs=()
for d in "$AAR_DIR"/*/; do
  d="${d%/}"; n=$(basename "$d")
  if [ ! -f "$d/.merged" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$CLASSES" "${X[@]}" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" "${X[@]}" 2>/dev/null || true; done
    touch "$d/.merged"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$FLAT/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
    overlays+=(-R "$FLAT/$n.zip")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$OUT/assets/"
rm -f "$FLAT/app.zip"
aapt2 compile --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.neda.buseta' | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt2 link -o "$OUT/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$GEN" ${extra:+--extra-packages "$extra"} --auto-add-overlay --no-version-vectors \
  --stable-ids "$BASE/src/main/aapt/stable-ids.txt" "${assets[@]}" "${overlays[@]}" -R "$FLAT/app.zip"
