#!/usr/bin/env bash
# Maven build step: puts the AARs' classes on the class path, makes R with Debian's aapt,
# writes Robolectric's test_config.properties and the stand-in server's TLS key store.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-res
res_args=() packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$t/classes
  case "$aar" in */test/*) [ -f "$t/aars/main/$name.aar" ] && continue; dest=$t/test-classes;; esac
  x=$t/aar-res/$name; rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$dest" -x 'META-INF/*'
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; done
  [ "$dest" = "$t/classes" ] || continue
  [ -d "$x/res" ] && res_args+=(-S "$x/res")
  if [ -f "$x/R.txt" ] && [ -s "$x/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lorvalix.app
P
if [ ! -f $t/stub.jks ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -storepass changeit -keypass changeit \
    -keystore $t/stub.jks -ext "SAN=dns:www.adsite.example,dns:www.classifieds.example,dns:www.market-data.example,dns:www.marketplace.example,dns:www.shop.example,dns:www.appserver.example" >/dev/null 2>&1
fi
