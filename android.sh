#!/bin/sh
# Does for Maven what Android's build tools do: unpacks the AARs that Maven fetched,
# makes R and the resources apk with Debian's aapt, BuildConfig, and Robolectric's test config.
# Usage: sh android.sh <devTest>
set -e
t=target
gen=$t/generated-sources/android
rm -rf $t/aars $gen
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $gen/com/lorlelin/apklogin
res=
packages=
for aar in $t/aar/*.aar $t/test-aar/*.aar; do
  dir=$t/aars/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  case $aar in $t/aar/*) classes=$t/classes ;; *) classes=$t/test-classes ;; esac
  for jar in $dir/classes.jar $dir/libs/*.jar; do
    [ -f $jar ] && unzip -qo $jar -d $classes
  done
  if [ -d $dir/res ] && [ $classes = $t/classes ]; then
    # Debian's aapt takes no <id name=".."/> shorthand
    find $dir/res -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|' {} +
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen --extra-packages ${packages#:} -F $t/apklogin.ap_
echo "package com.lorlelin.apklogin; public final class BuildConfig { public static final boolean devTest = $1; }" \
  > $gen/com/lorlelin/apklogin/BuildConfig.java
echo "android_resource_apk=$PWD/$t/apklogin.ap_" > $t/test-classes/com/android/tools/test_config.properties
