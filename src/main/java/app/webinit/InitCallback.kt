/*
 * What InitHandler is told about the end of initialisation; InitHandler only checks it for null.
 */
package app.webinit

interface InitCallback
