#!/bin/bash
# Makes R (app package and the extra packages whose R is read at run time) and the resource
# package that Robolectric loads, from src/main/res and the resources of the AARs that need theirs.
set -e
root="$1"; target="$2"; framework="$3"
aars="$root/build/libs/target/aars"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=()
for lib in com.android.support.recyclerview-v7 com.daimajia.swipelayout.library; do
  [ -d "$aars/$lib/res" ] && extra+=(-S "$aars/$lib/res")
done
[ -d "$root/src/main/assets" ] && extra+=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${extra[@]}" \
  -I "$framework" \
  --extra-packages android.support.v7.recyclerview:com.daimajia.swipe:com.drarorel.android.cajreader:com.huawei.pushtest:com.xiaomi.mipushdemo \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.drarorel.android.cnkimobile
PROPS
