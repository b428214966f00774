/*
 * Package-private generic interface with no members, typed only by T.
 */
package com.live.mepl.lib.agora_broadcast.model;

interface Diffable<T> {}
