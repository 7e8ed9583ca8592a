#!/bin/sh
# unpacks the libraries' aar files, puts their classes on the class path and compiles all resources
set -e
out=target
set --
pkgs=""
for f in $out/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d $out/classes -x 'META-INF/*' || true
    # Kotlin finds a library's top-level functions through its module file
    unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d $out/classes 2>/dev/null || true
  fi
  if [ -d "$d/res" ]; then
    set -- "$@" -S "$d/res"
    # aapt reads ids only in their older item form
    [ -f "$d/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|' "$d/res/values/values.xml"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p $out/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "$pkgs"
