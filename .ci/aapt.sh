# Unpacks the AARs that Maven fetched (their classes into target/classes) and has Debian's aapt
# make R (for the app and every AAR's package) and target/resources.ap_ from src/main/res and the AARs' res.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=(-S src/main/res) packages=()
for aar in $(tr ':' ' ' < target/aars.txt); do
  dir=target/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && jar xf "$aar") && (cd target/classes && jar xf "../../$dir/classes.jar"); }
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
