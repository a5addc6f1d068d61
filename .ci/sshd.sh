#!/usr/bin/env bash
# Starts Debian's sshd on 127.0.0.1:22 with its own config and host keys, for the SSH tunnel tests.
set -euo pipefail
mkdir -p /run/sshd
ssh-keygen -A >/dev/null
if ! (exec 3<>/dev/tcp/127.0.0.1/22) 2>/dev/null; then
  /usr/sbin/sshd -o ListenAddress=127.0.0.1 -o AllowTcpForwarding=yes -o GatewayPorts=no
fi
