// Stand-in for an e-mail service, written for this project (PlusClothes).
//
// A parse-server email adapter that sends nothing: every mail it is given is
// appended as one JSON line ({to, subject, text, ...}) to an outbox file, so
// tests can read what would have been sent (e.g. the password reset link).
//
// Outbox path: env MAIL_OUTBOX if set, else options.outbox, else
// <repo>/server/run/mail.jsonl.
'use strict';

const fs = require('fs');
const path = require('path');

const DEFAULT_OUTBOX = path.resolve(__dirname, '..', '..', 'server', 'run', 'mail.jsonl');

function createMailAdapter(options) {
  const opts = options || {};
  const outbox = path.resolve(process.env.MAIL_OUTBOX || opts.outbox || DEFAULT_OUTBOX);

  function sendMail(mail) {
    const m = mail || {};
    const record = Object.assign({ to: m.to, subject: m.subject, text: m.text }, m, {
      date: new Date().toISOString(),
    });
    fs.mkdirSync(path.dirname(outbox), { recursive: true });
    // Synchronous append: the line is on disk before parse-server answers.
    fs.appendFileSync(outbox, JSON.stringify(record) + '\n');
    return Promise.resolve();
  }

  // Only sendMail is implemented: parse-server then composes the password
  // reset and verification mails itself (subject, text with the link).
  return { sendMail, outbox };
}

module.exports = createMailAdapter;
module.exports.createMailAdapter = createMailAdapter;
module.exports.DEFAULT_OUTBOX = DEFAULT_OUTBOX;
