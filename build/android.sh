#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (it puts none on a class path) and, for "main", makes R and
# target/resources.ap_ from the app's res and the libraries' res with Debian's aapt.
set -eu
t=target
if [ "$1" = test ]; then
    for aar in $t/test-aars/*.aar; do
        d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
        unzip -q -o "$d/classes.jar" -d $t/test-aar-classes -x 'META-INF/*'
    done
    exit 0
fi
res=(-S src/main/res); pkgs=()
for aar in $t/aars/*.aar; do
    d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # 11: the jar holds nothing outside META-INF
        [ -f "$jar" ] && { unzip -q -o "$jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }
    done
    # aapt1 rejects the attrs that these two define again beside the support library's
    case "$aar" in *androidx.core.core-*|*androidx.coordinatorlayout.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# Manifest.java is checked in
rm -f $t/generated-sources/r/id/velvetix/pandumock/Manifest.java
