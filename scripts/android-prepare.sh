#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# dependency:copy-dependencies has copied every AAR (incl. transitive) to target/aar.
#  1. extracts each AAR's classes.jar into target/classes (so it is on the compile
#     and test class path), and its res/ + AndroidManifest.xml into target/aar/<name>/
#  2. compiles app + AAR resources with aapt -> target/app.ap_ and R.java for the app
#     package and for every AAR package (AAR classes.jar files carry no R classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_" \
  --extra-packages "$extra"
