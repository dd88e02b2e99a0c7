#!/bin/bash
# Installs (when missing) and starts the services the tests talk to, all on 127.0.0.1:
# MariaDB (3306) and PostgreSQL (5432) with database and user lalib/lalib,
# Postfix SMTP on $SMTP_PORT delivering to ~$MAIL_USER/Maildir, Dovecot POP3 on $POP3_PORT.
# Idempotent: run it as often as you like (as root, Debian).
set -euo pipefail
SMTP_PORT=${SMTP_PORT:-2525}; POP3_PORT=${POP3_PORT:-1110}
MAIL_USER=${MAIL_USER:-tester}; MAIL_PASS=${MAIL_PASS:-secret}
D=${MAIL_STATE_DIR:-/tmp/lalib-mail}

if ! dpkg -s mariadb-server postgresql postfix dovecot-pop3d >/dev/null 2>&1; then
  echo 'postfix postfix/main_mailer_type select Local only' | debconf-set-selections
  # keep package scripts from starting daemons on their own
  tmp_policy=; [ -e /usr/sbin/policy-rc.d ] || { printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; tmp_policy=1; }
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server postgresql postfix dovecot-pop3d >/dev/null
  [ -z "$tmp_policy" ] || rm -f /usr/sbin/policy-rc.d
fi

# --- MariaDB ---
mysqladmin ping >/dev/null 2>&1 || service mariadb start >/dev/null
mysql -e "CREATE DATABASE IF NOT EXISTS lalib;
  CREATE USER IF NOT EXISTS 'lalib'@'localhost' IDENTIFIED BY 'lalib';
  CREATE USER IF NOT EXISTS 'lalib'@'127.0.0.1' IDENTIFIED BY 'lalib';
  GRANT ALL ON lalib.* TO 'lalib'@'localhost'; GRANT ALL ON lalib.* TO 'lalib'@'127.0.0.1';"

# --- PostgreSQL ---
PG=$(ls /etc/postgresql | sort -V | tail -n 1)
pg_ctlcluster "$PG" main status >/dev/null 2>&1 || pg_ctlcluster "$PG" main start
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='lalib'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"CREATE USER lalib PASSWORD 'lalib'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='lalib'\"" | grep -q 1 \
  || su postgres -c "psql -qc 'CREATE DATABASE lalib OWNER lalib'"

# --- Postfix (SMTP) ---
id "$MAIL_USER" >/dev/null 2>&1 || useradd -m -s /usr/sbin/nologin "$MAIL_USER"
mkdir -p "$D"
postconf -e 'inet_interfaces = 127.0.0.1' 'inet_protocols = ipv4' 'mynetworks = 127.0.0.0/8' \
  'mydestination = localhost, localhost.localdomain, $myhostname' \
  'home_mailbox = Maildir/' 'maillog_file = /var/log/postfix.log'
postconf -M# smtp/inet 2>/dev/null || true
postconf -M "$SMTP_PORT/inet=$SMTP_PORT inet n - n - - smtpd"
postconf -F '*/*/chroot = n'
[ -e /etc/aliases.db ] || newaliases
if postfix status >/dev/null 2>&1; then postfix reload 2>/dev/null; else postfix start 2>/dev/null; fi

# --- Dovecot (POP3) ---
printf '%s:{PLAIN}%s\n' "$MAIL_USER" "$MAIL_PASS" >"$D/dovecot-users"
chgrp dovecot "$D/dovecot-users"; chmod 640 "$D/dovecot-users"
cat >"$D/dovecot.conf" <<CONF
protocols = pop3
listen = 127.0.0.1
base_dir = /run/dovecot-lalib
log_path = $D/dovecot.log
ssl = no
disable_plaintext_auth = no
auth_mechanisms = plain
mail_location = maildir:~/Maildir
service pop3-login {
  inet_listener pop3 {
    address = 127.0.0.1
    port = $POP3_PORT
  }
}
passdb {
  driver = passwd-file
  args = scheme=PLAIN username_format=%n $D/dovecot-users
}
userdb {
  driver = passwd
}
CONF
pid=$(cat /run/dovecot-lalib/master.pid 2>/dev/null || true)
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then dovecot -c "$D/dovecot.conf" stop; sleep 1; fi
dovecot -c "$D/dovecot.conf"

for port in 3306 5432 "$SMTP_PORT" "$POP3_PORT"; do
  for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && continue 2; sleep 0.2; done
  echo "port $port not listening" >&2; exit 1
done
echo "services up: mariadb 3306, postgresql 5432, smtp $SMTP_PORT, pop3 $POP3_PORT (user $MAIL_USER)"
