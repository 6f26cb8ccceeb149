// Stands in for the hosted Parse app: the options of the real parse-server, read by its CLI
// (node_modules/.bin/parse-server parse-server.config.js). The app's string resources
// back4app_server_url, back4app_app_id and back4app_client_key point here. The master key is used
// by seed.js and for checks with curl only.
module.exports = {
  appId: 'avazLocalAppId',
  clientKey: 'avazLocalClientKey',
  masterKey: 'avazLocalMasterKey',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: 'postgres://postgres@127.0.0.1:5433/parse',
  serverURL: 'http://127.0.0.1:1337/parse',
  publicServerURL: 'http://127.0.0.1:1337/parse',
  mountPath: '/parse',
  host: '127.0.0.1',
  port: 1337,
  // The app saves objects of classes that are not seeded (CustomSentences, UserActivity).
  allowClientClassCreation: true,
  enableAnonymousUsers: false,
  // Files (none are seeded) go to ./files under the working directory start.sh gives it.
  filesAdapter: { module: '@parse/fs-files-adapter' },
};
