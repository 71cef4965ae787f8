/*
 * Exposes the progress and result of one match request as two LiveData streams for an observer
 * such as a screen. loadData sets LOADING and starts one DataManager query. The query's handler
 * then sets DATA and publishes the response, or sets ERROR on failure.
 */
package com.fenvivio.modules.competiton

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Bundle

import com.fenvivio.Config
import com.fenvivio.Interfaces.LoadingCompletionHandler
import com.fenvivio.utils.manager.DataManager

class MatchesRoundViewModel: ViewModel() {
    companion object {
        enum class State {
            LOADING, DATA, ERROR
        }
    }

    private val stateData = MutableLiveData<State>()
    val state: LiveData<State>
    get() {
        return stateData
    }

    private val response = MutableLiveData<MatchesResponse>()
    val data: LiveData<MatchesResponse>
    get() {
        return response
    }

    /**
     * The query is chosen in order: isForTodayView overrides every other argument, then a groupId
     * of zero or more selects the group query and ignores competitionId and round. Only a negative
     * groupId uses them, so (5, 3, false, -1) requests round 3 of competition 5.
     */
    fun loadData(competitionId: Int, round: Int, isForTodayView: Boolean, groupId: Int) {
        val loadingHandler = object: LoadingCompletionHandler {
            override fun onCompletion(data: MutableList<Any>?, isFromCache: Boolean, metaData: Bundle?) {
                // setValue must run on the main thread, so DataManager must call this handler
                // there. State turns DATA before data changes, so a state observer briefly sees
                // the previous response.
                stateData.setValue(MatchesRoundViewModel.Companion.State.DATA)
                response.setValue(MatchesResponse(data, isFromCache, metaData))
            }
            override fun onError() {
                // response is left as it was, so data may still hold an earlier load's results.
                stateData.setValue(MatchesRoundViewModel.Companion.State.ERROR)
            }
        }

        stateData.setValue(MatchesRoundViewModel.Companion.State.LOADING)
        if (isForTodayView) {
            DataManager.getInstance().getAllMatches(loadingHandler)
        }
        else {
            if (groupId >= 0) {
                // group matches are always requested for the fixed competition id 246
                DataManager.getInstance().getMatchesForGroup(Config.COMPETITION_ID, groupId, loadingHandler)
            }
            else {
                DataManager.getInstance().getMatchesForCompetition(competitionId, round, loadingHandler)
            }
        }
    }

    /**
     * data can be null, as the handler passes it through unchanged.
     */
    data class MatchesResponse(val data: List<Any>?, val isFromCache: Boolean, val meta: Bundle?)
}
