#!/usr/bin/env bash
# Makes R.java and the resource package with Debian's aapt, and tells Robolectric where they are.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$root/target/generated-sources/r" "$root/target/test-classes/com/android/tools"
aapt package -f -m -J "$root/target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$root/target/resources.ap_"
cat > "$root/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.raltevan.activity.login
PROPS
