#!/bin/bash
# Starts MariaDB on this machine (if it is not running), creates the database "sofia" and its
# user, and loads the schema and the seed data. Run as root from the project root.
set -euo pipefail
cd "$(dirname "$0")"

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd --user=mysql --bind-address=127.0.0.1 >/tmp/mariadbd.log 2>&1 &)
  for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb <<'SQL'
DROP DATABASE IF EXISTS sofia;
CREATE DATABASE sofia CHARACTER SET utf8;
CREATE USER IF NOT EXISTS 'sofia'@'localhost' IDENTIFIED BY 'sofia';
GRANT ALL ON sofia.* TO 'sofia'@'localhost';
SQL
mariadb sofia < schema.sql
mariadb sofia < seed.sql
