// Local Parse Server for PlusClothes (tests run against it).
// Listens on 127.0.0.1:1337 only, API mounted at /parse, data in PostgreSQL.
// These keys are local test settings, not secrets.
'use strict';

const fs = require('fs');
const path = require('path');
const { ParseServer, FileSystemAdapter } = require('parse-server');
// express comes with parse-server (resolved from there, so its version is the one parse-server uses)
const express = require(require.resolve('express', { paths: [path.dirname(require.resolve('parse-server'))] }));
const createMailAdapter = require('../stubs/mail');

const HOST = process.env.PARSE_HOST || '127.0.0.1';
const PORT = parseInt(process.env.PARSE_PORT || '1337', 10);
const MOUNT = '/parse';
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;
const RUN_DIR = path.resolve(process.env.PARSE_RUN_DIR || path.join(__dirname, 'run'));

// The fs files adapter writes ./files relative to the working folder: run in server/run.
fs.mkdirSync(RUN_DIR, { recursive: true });
process.chdir(RUN_DIR);

const config = {
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  appId: 'plusclothesapp',
  clientKey: 'plusclothes-client-key',
  masterKey: 'plusclothes-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  serverURL: SERVER_URL,
  publicServerURL: SERVER_URL,
  appName: 'PlusClothes',
  filesAdapter: new FileSystemAdapter(), // @parse/fs-files-adapter -> server/run/files
  allowClientClassCreation: true,
  fileUpload: {
    enableForPublic: true,
    enableForAnonymousUser: true,
    enableForAuthenticatedUser: true,
  },
  enforcePrivateUsers: false,
  enableSanitizedErrorResponse: false,
  emailAdapter: createMailAdapter({ outbox: path.join(RUN_DIR, 'mail.jsonl') }),
  cloud: path.join(__dirname, 'cloud', 'main.js'),
};

async function main() {
  const server = new ParseServer(config);
  await server.start();
  const app = express();
  app.use(MOUNT, server.app);
  const httpServer = app.listen(PORT, HOST, () => {
    console.log(`PlusClothes parse-server listening on ${SERVER_URL}`);
  });
  httpServer.on('error', (e) => {
    console.error('HTTP server error:', e);
    process.exit(1);
  });
  const stop = () => httpServer.close(() => process.exit(0));
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

main().catch((e) => {
  console.error('parse-server failed to start:', e);
  process.exit(1);
});
