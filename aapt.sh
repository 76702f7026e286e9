#!/bin/sh
# Unpacks the AAR dependencies' classes into the build output and generates R from all resources.
set -e
t=$1
S="-S src/main/res"; P=":com.belnerix.morneau"
for f in "$t"/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? = 11 ]
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    sed -i "s/<id name=/<item type=\"id\" name=/" "$d"/res/values*/*.xml 2>/dev/null || true
    S="$S -S $d/res"
    [ "$pkg" = androidx.core ] || P="$P:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I "$2" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${P:+--extra-packages ${P#:}}
