#!/usr/bin/env bash
# Starts Debian's sshd on 127.0.0.1:22 with its own config and host keys, for the SSH tunnel tests,
# and sets up what they need (as root):
# - a local user (nspssh) with a generated key that it trusts itself (authorized_keys and
#   known_hosts), so that the ssh command run on the SSH host reaches 127.0.0.1:22 again;
# - known_hosts of the user running the tests (JSch reads ~/.ssh/known_hosts).
# The tests read nsp.ssh.host, nsp.ssh.port, nsp.ssh.user and nsp.ssh.key (defaults 127.0.0.1, 22,
# nspssh, /home/nspssh/.ssh/id_ed25519). Safe to run again: it only adds what is missing.
set -euo pipefail
SSH_USER=nspssh
CONF_DIR=/etc/ssh/nsp-test
PORT=22

# own config and host keys
mkdir -p /run/sshd "$CONF_DIR"
for t in rsa ecdsa ed25519; do
  [ -f "$CONF_DIR/ssh_host_${t}_key" ] || ssh-keygen -q -t "$t" -N '' -f "$CONF_DIR/ssh_host_${t}_key"
done
cat > "$CONF_DIR/sshd_config" <<EOF
ListenAddress 127.0.0.1
Port $PORT
HostKey $CONF_DIR/ssh_host_ed25519_key
HostKey $CONF_DIR/ssh_host_ecdsa_key
HostKey $CONF_DIR/ssh_host_rsa_key
PidFile /run/nsp-test-sshd.pid
UsePAM no
PubkeyAuthentication yes
PasswordAuthentication no
KbdInteractiveAuthentication no
PermitRootLogin prohibit-password
AllowTcpForwarding yes
GatewayPorts no
EOF
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  /usr/sbin/sshd -f "$CONF_DIR/sshd_config"
  for _ in $(seq 20); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.5; done
fi

# the local user with its key, trusted by itself
id -u "$SSH_USER" >/dev/null 2>&1 || useradd -m -s /bin/bash "$SSH_USER"
# a locked password ('!') refuses key logins too when sshd runs without PAM
usermod -p '*' "$SSH_USER"
USER_HOME=$(getent passwd "$SSH_USER" | cut -d: -f6)
install -d -m 700 -o "$SSH_USER" -g "$SSH_USER" "$USER_HOME/.ssh"
KEY="$USER_HOME/.ssh/id_ed25519"
[ -f "$KEY" ] || ssh-keygen -q -t ed25519 -N '' -C "$SSH_USER@nsp-test" -f "$KEY"
touch "$USER_HOME/.ssh/authorized_keys"
grep -qxF "$(cat "$KEY.pub")" "$USER_HOME/.ssh/authorized_keys" || cat "$KEY.pub" >> "$USER_HOME/.ssh/authorized_keys"
chown -R "$SSH_USER:$SSH_USER" "$USER_HOME/.ssh"
chmod 600 "$KEY" "$USER_HOME/.ssh/authorized_keys"

# known_hosts of nspssh and of the user running this script: the keys of the sshd now on the port
HOST_KEYS=$(ssh-keyscan -p "$PORT" -t ed25519,ecdsa,rsa 127.0.0.1 2>/dev/null | grep -v '^#' || true)
[ -n "$HOST_KEYS" ] || { echo "sshd does not answer on 127.0.0.1:$PORT" >&2; exit 1; }
known_hosts() { # file owner
  install -d -m 700 -o "$2" -g "$(id -gn "$2")" "$(dirname "$1")"
  touch "$1"
  for h in 127.0.0.1 localhost; do ssh-keygen -q -R "$h" -f "$1" >/dev/null 2>&1 || true; done
  rm -f "$1.old"
  { echo "$HOST_KEYS"; echo "$HOST_KEYS" | sed 's/^127\.0\.0\.1 /localhost /'; } >> "$1"
  chown "$2" "$1"
}
known_hosts "$USER_HOME/.ssh/known_hosts" "$SSH_USER"
known_hosts "$(getent passwd "$(id -un)" | cut -d: -f6)/.ssh/known_hosts" "$(id -un)"

# check: a key login that runs a command
ssh -o BatchMode=yes -p "$PORT" -i "$KEY" -o UserKnownHostsFile="$USER_HOME/.ssh/known_hosts" \
  "$SSH_USER@127.0.0.1" true
