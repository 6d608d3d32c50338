/*
 * Narrows a flow of status maps to one host, emitting a default HostStatus built from that id
 * alone whenever the map lacks it.
 */
package xyz.solsanex.ddnsupdater.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import xyz.solsanex.ddnsupdater.data.model.HostStatus

fun Flow<Map<Long, HostStatus>>.hostStatusById(id: Long): Flow<HostStatus> =
    map { it[id] ?: HostStatus(id = id) }
