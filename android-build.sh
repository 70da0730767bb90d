#!/usr/bin/env bash
# Unpacks android-libs.txt onto Maven's class paths and builds the resources with Debian's aapt.
# The committed R.java stays the app's R; the libraries get theirs here.
set -euo pipefail
cd "$(dirname "$0")"
t=target
[ -f $t/android.stamp ] && [ -z "$(find android-libs.txt src/main/res src/main/AndroidManifest.xml -newer $t/android.stamp)" ] && exit
rm -rf $t/aar $t/r-src && mkdir -p $t/r-src
for scope in jar main test; do
    # Maven's transitive resolution of AARs fails, so each is fetched alone.
    deps=$(awk -v s=$scope '$1 == s { for (i = 4; i <= NF; i++) printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>", $2, $i, $3, s == "jar" ? "jar" : "aar" }' android-libs.txt)
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>$scope</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > $t/aar-$scope.xml
    mvn -q -B -f $t/aar-$scope.xml dependency:copy-dependencies -DoutputDirectory=aar/$scope -Dmdep.prependGroupId=true
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    for a in $t/aar/$scope/*; do
        [ $scope = jar ] && unzip -qo "$a" -d $out && continue
        unzip -qo "$a" -d "${a%.aar}"
        [ ! -f "${a%.aar}/classes.jar" ] || unzip -qo "${a%.aar}/classes.jar" -d $out
    done
    rm -rf $out/module-info.class $out/META-INF/versions
done
res=() pkgs=()
for d in $t/aar/main/*/; do
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    [ -d "$d/res" ] || continue
    # aapt 1 knows neither API 30+ resources, aapt2's <id> form nor lStar.
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/r-src -F $t/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
rm -rf $t/r-src/nl/zenrolor/voicepilot
javac -nowarn -d $t/classes $(find $t/r-src -name R.java)
touch $t/android.stamp
