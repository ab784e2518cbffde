// Stand-in: a server module that the service module requires and does not use.
module com.e1c.g5rt.server.appmanager.repo.external.api {
}
