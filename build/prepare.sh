#!/bin/sh
# Run by Maven at generate-sources: the AARs unpacked, R classes from Debian's aapt for the app and every unpacked AAR, the AARs'
# classes on the class path, and the TLS key of the API server replacement with a trust store for the app.
# Arguments: the build directory, the key and trust store password.
set -e
target=$1
res="" pkgs=""
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -d "$aar/res" ] && res="$res -S $aar/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F "$target/app.ap_"

tls="$target/tls"
if [ ! -f "$tls/truststore.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias server -dname CN=elearning.example \
        -ext SAN=dns:elearning.example,dns:learning-portal.example,dns:school.example,dns:course-portal.example \
        -keystore "$tls/server.p12" -storetype PKCS12 -storepass "$2" -keypass "$2"
    keytool -exportcert -alias server -keystore "$tls/server.p12" -storepass "$2" -file "$tls/server.cer"
    keytool -importcert -noprompt -alias server -file "$tls/server.cer" -keystore "$tls/truststore.p12" \
        -storetype PKCS12 -storepass "$2"
fi
