#!/bin/sh
# Runs in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test},
# puts their classes.jar on the class path (target/classes, target/test-classes), then runs aapt v1 for
# R.java (com.ixlevio + every library package that the AAR classes reference) and the resource apk.
set -eu
cd "$(dirname "$0")"
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt $T/aar/app
for s in main test; do
  out=$T/classes; [ $s = test ] && out=$T/test-classes
  for f in $T/aars/$s/*.aar; do
    [ -f "$f" ] || continue
    d=$T/aar/$s/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  done
done
cp -r src/main/res $T/aar/app/res
# aapt v1 lacks three aapt2 leniencies used by these AARs (and maybe the app): <id name=".."/>,
# format= on android: attrs inside declare-styleable, and forward @id/ references in layouts.
find $T/aar/app $T/aar/main -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $T/aar/app $T/aar/main -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
RES=$(for r in $T/aar/main/*/res; do if [ -d "$r" ]; then printf ' -S %s' "$r"; fi; done)
PKGS=$(for j in $T/aar/main/*/classes.jar; do unzip -p "$j" '*.class' 2>/dev/null || true; done \
  | grep -aoE '[a-z][A-Za-z0-9_]*(/[A-Za-z0-9_]+)*/R\$[a-z]+' | sed 's#/R\$.*##' | grep -vx android | sort -u | tr / . | paste -sd: -)
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/aar/app/res $RES -A src/main/assets \
  -I $FW -J $T/generated-sources/aapt --extra-packages "$PKGS" -F $T/resources.ap_
