#!/usr/bin/env bash
# Links the app's manifest, res/ and assets with the staged AAR res/ (build/aars.py) against Debian's framework-res:
# R.java for the app and the AAR packages (constant ids) into $4, the resource package for Robolectric into $5.
# Usage: aapt.sh PROJECT_ROOT AAR_RES_DIR FRAMEWORK_APK GEN_DIR OUT_AP
set -euo pipefail
root=$1 aarres=$2 framework=$3 gen=$4 out=$5
mkdir -p "$gen" "$(dirname "$out")" "$root/src/main/assets"
args=()
while read -r dir || [ -n "$dir" ]; do [ -n "$dir" ] && args+=(-S "$dir"); done < "$aarres/dirs.txt"
exec aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$gen" --extra-packages "$(cat "$aarres/packages.txt")" -F "$out"
