#!/usr/bin/env bash
# Stand-in for an Italian smart card (CNS) in its reader, used by WelteBex.Chkpin,
# WelteBex.CardCertVal and the CNS login of WelteBex.Anf. It installs nothing (.ci/run does):
# - the reader: pcscd with vsmartcard's virtual reader (vsmartcard-vpcd);
# - the card in it: vicc from vsmartcard-vpicc (ATR 3B 95 13 81 01 80 73 FF 01 00 0B);
# - the card's chip: a SoftHSM2 token with an RSA key and a certificate (key usage
#   digitalSignature, nonRepudiation) of a user that the INPS portal stand-in knows.
# Usage: stubs/carta.sh DIR [PIN]. It writes DIR/softhsm2.conf (run the programs with
# SOFTHSM2_CONF set to it), DIR/serial (the token's serial) and DIR/carte.properties (FILEPROP=).
# It keeps the process ids of the reader and card it starts in DIR, and a new run ends those only.
set -e
mkdir -p "$1"
dir=$(cd "$1" && pwd)
pin=${2:-12345678}
for pid in $(cat "$dir/vicc.pid" "$dir/pcscd.pid" 2> /dev/null); do
  if kill "$pid" 2> /dev/null; then while kill -0 "$pid" 2> /dev/null; do sleep 0.1; done; fi
done
rm -rf "$dir/tokens" "$dir/cns.p12"
mkdir -p "$dir/tokens"
echo "directories.tokendir = $dir/tokens" > "$dir/softhsm2.conf"
export SOFTHSM2_CONF="$dir/softhsm2.conf"
softhsm2-util --init-token --free --label CNS --so-pin 87654321 --pin "$pin" > /dev/null
softhsm2-util --show-slots | sed -n 's/^ *Serial number: *\([0-9a-f]\{16\}\)$/\1/p' | head -n 1 > "$dir/serial"
printf 'name=Carta\nlibrary=/usr/lib/softhsm/libsofthsm2.so\nslotListIndex=0\n' > "$dir/pkcs11.cfg"
keytool -genkeypair -alias cns -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$dir/cns.p12" -storepass "$pin" -keypass "$pin" \
  -dname "CN=RSSMRA80A01H501U, SURNAME=ROSSI, GIVENNAME=MARIO, DNQ=CNS001, C=IT, O=Carta di prova" \
  -ext KU=digitalSignature,nonRepudiation 2> /dev/null
keytool -importkeystore -srckeystore "$dir/cns.p12" -srcstoretype PKCS12 -srcstorepass "$pin" \
  -destkeystore NONE -deststoretype PKCS11 -deststorepass "$pin" \
  -addprovider SunPKCS11 -providerArg "$dir/pkcs11.cfg" > /dev/null
echo "3B951381018073FF01000B = libsofthsm2.so" > "$dir/carte.properties"
setsid pcscd --foreground > "$dir/pcscd.log" 2>&1 < /dev/null &
echo $! > "$dir/pcscd.pid"
for i in $(seq 50); do [ -S /run/pcscd/pcscd.comm ] && break; sleep 0.2; done
mkdir -p "$dir/py"
ln -sfn /usr/lib/python3/dist-packages/Cryptodome "$dir/py/Crypto"
PYTHONPATH="/usr/lib/python3/site-packages/virtualsmartcard:$dir/py" \
  setsid /usr/bin/python3 /usr/bin/vicc -t iso7816 > "$dir/vicc.log" 2>&1 < /dev/null &
echo $! > "$dir/vicc.pid"
sleep 2
echo "card serial: $(cat "$dir/serial")"
