#!/usr/bin/env bash
# Stand-in for the MySQL server: installs (if needed) and starts Debian's MariaDB as the local
# server that DranoTiaMySQL expects on localhost, with root's password set to root.
# Safe to run again: it installs and starts only what is missing.
set -euo pipefail

if [ ! -x /usr/sbin/mariadbd ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update
  apt-get install -y mariadb-server
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  /usr/sbin/mariadbd --user=mysql >/tmp/mariadbd.log 2>&1 &
  for _ in $(seq 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping >/dev/null
fi

# Password login over TCP for the project, socket login kept so this script can run again.
mariadb -uroot -e "ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('root')"
