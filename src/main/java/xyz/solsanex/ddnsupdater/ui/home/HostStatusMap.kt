/*
 * Re-keys each emitted status list by host id; when two statuses share an id, the one later in the
 * list wins.
 */
package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import xyz.solsanex.ddnsupdater.data.model.HostStatus

fun Flow<List<HostStatus>>.hostStatusMap(): Flow<Map<Long, HostStatus>> =
    map { list -> list.associateBy { it.id } }
