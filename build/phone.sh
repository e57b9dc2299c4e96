#!/usr/bin/env bash
# Runs a command on the phone's network, as the start and the tests do: a network namespace "phone" (made here
# once, then reused) with loopback and a Wi-Fi interface wlan0 at the site-local 10.49.0.2/24, as a phone on a
# Wi-Fi network has (the app's FTP server listens on the first site-local address of a wl* interface). The user's
# FTP/SFTP servers for uploads run here too, e.g. `build/phone.sh python3 -m pyftpdlib -p 2121 ...`. Needs root.
# PHONE_NETNS names another namespace of the same kind (several checkouts at work on one machine).
# Usage: build/phone.sh COMMAND [ARG...]
set -euo pipefail
ns=${PHONE_NETNS:-phone}
(
  flock 9
  if [ ! -e "/var/run/netns/$ns" ]; then
    ip netns add "$ns"
    ip -n "$ns" link set lo up
    ip -n "$ns" link add wlan0 type veth peer name wlan0-ap
    ip -n "$ns" addr add 10.49.0.2/24 dev wlan0
    ip -n "$ns" link set wlan0-ap up
    ip -n "$ns" link set wlan0 up
  fi
  # Its name service (ip netns exec reads /etc/netns/NAME/hosts as /etc/hosts) routes Google's speech service to
  # this machine, where the start's speech stand-in listens on loopback.
  if [ ! -e "/etc/netns/$ns/hosts" ]; then
    mkdir -p "/etc/netns/$ns"
    { cat /etc/hosts; echo "127.0.0.1 speech.googleapis.com"; } > "/etc/netns/$ns/hosts"
  fi
) 9>/tmp/phone-netns.lock
exec ip netns exec "$ns" "$@"
