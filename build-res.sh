#!/bin/bash
# There is no Android SDK here: this opens the AARs that Maven copied to target/aars, puts their
# classes into target/classes, and makes R and target/res.apk (read by Robolectric) with Debian's aapt.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/r && mkdir -p target/aar target/r target/classes
res=() pkgs=()
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J target/r -F target/res.apk
javac -nowarn -d target/classes $(find target/r -name R.java)
