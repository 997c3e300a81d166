#!/bin/bash
# Run by exec-maven-plugin in generate-sources, in the project folder.
# Needs Debian packages aapt + android-framework-res (unzip optional: falls back to the JDK's jar).
# 1. every AAR that maven-dependency-plugin copied to target/aar is unpacked:
#    its classes.jar (and libs/*.jar) into target/classes, so javac and surefire see them;
#    its res/ goes to aapt; its manifest's package gets an R class;
# 2. aapt compiles app res + library res into target/resources.ap_ (Robolectric's binary
#    resources) and writes R.java for the app and every library package.
set -euo pipefail
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk
unpack() {  # unpack ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
rm -rf "$T/aar-x" "$T/aapt-gen" "$T/generated-sources/r"
mkdir -p "$T/aapt-gen" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unpack "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unpack "$j" "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" --extra-packages "$extra" \
  -J "$T/aapt-gen" -F "$T/resources.ap_"
# Only R.java files become sources: aapt also writes Manifest.java when the manifest
# declares <permission>, which would clash with a hand-written com.app.ujirani.Manifest.
(cd "$T/aapt-gen" && find . -name R.java -exec cp --parents {} "$T/generated-sources/r/" \;)
