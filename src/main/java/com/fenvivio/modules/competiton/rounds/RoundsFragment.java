/*
 * Hosts the rounds list inside a parent TabFragment and keeps it in step with the matches data. In
 * onCreate it observes a MatchesRoundViewModel that is scoped to the parent fragment. From each
 * response's meta it reads currentRound, selectableRounds and the rounds JSON and passes them to
 * the adapter. onCreateView reads the arguments and builds the RecyclerView and adapter. Taps and
 * title updates from the adapter are forwarded to the TabFragment.
 */
package com.fenvivio.modules.competiton.rounds;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseFragment;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.MatchesRoundViewModel;
import com.fenvivio.modules.competiton.TabFragment;

import de.infonline.lib.IOLViewEvent;

/**
 * Shows Rounds view. List with rounds which have matches scheduled
 */

public class RoundsFragment extends BaseFragment implements RoundsAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RoundsAdapter mAdapter;
    private MatchesRoundViewModel model;
    /**
     * The parent fragment, which receives round taps and round-name updates.
     */
    TabFragment tabFragment;
    int competitionId = -1;
    /**
     * Passed to the adapter as the initial selection; -1 lets the adapter fall back to the current
     * round.
     */
    int roundId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the parent fragment gives this fragment the parent's own ViewModel instance,
        // so it sees the data the parent loads.
        model = ViewModelProviders.of(getParentFragment()).get(MatchesRoundViewModel.class);
        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {

            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse matchesResponse) {
                // Responses without meta are ignored.
                if (matchesResponse != null && matchesResponse.getMeta() != null) {
                    int currentRound = matchesResponse.getMeta().getInt("currentRound");
                    int selectableRounds = matchesResponse.getMeta().getInt("selectableRounds");
                    String rounds = matchesResponse.getMeta().getString("rounds");
                    setRounds(rounds, currentRound, selectableRounds);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.tabFragment = (TabFragment) getParentFragment();
        // retrieve the competition id and round id from the arguments
        if (getArguments() != null) {
            competitionId = getArguments().getInt("competitionId");
            // Bundle.getInt returns 0 for a missing key, so arguments without "roundId" give 0,
            // not -1.
            roundId = getArguments().getInt("roundId");
        }
        View rootContainer = inflater.inflate(R.layout.rounds_layout, null);
        mRecyclerView = (RecyclerView) rootContainer.findViewById(R.id.rounds_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(rootContainer.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // setRounds does nothing until this adapter exists.
        mAdapter = new RoundsAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return rootContainer;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {

    }

    @Override
    public void initToolbar() {

    }
    @Override
    public void onClick(RecyclerView.ViewHolder holder, View v, int roundNumber) {
        if (tabFragment != null) {
            tabFragment.showMatchesForRound(roundNumber);
        }
    }

    @Override
    public void updateRoundName(String name, Boolean updateTitle) {
        if (tabFragment != null) {
            tabFragment.updateRoundName(name, updateTitle);
        }
    }

    /**
     * Passes the rounds to the adapter and, on first load, scrolls to the current round.
     */
    public void setRounds(String rounds, int currentRound, int selectableRounds) {
        if (mAdapter == null) {
            return;
        }
        // Checked before the adapter is filled, so the scroll below happens only on the first
        // load.
        boolean isEmptyAdapter = mAdapter.getItemCount() == 0;
        try {

            mAdapter.setRounds(rounds, currentRound, selectableRounds, roundId);
            if (isEmptyAdapter) {
                // Round numbers are used as 1-based positions. For example, currentRound 5 scrolls
                // to position 4 and places it two default row heights below the top, which keeps
                // earlier rounds visible above it.
                mLayoutManager.scrollToPositionWithOffset(currentRound - 1, 2 * getResources().getDimensionPixelSize(R.dimen
                        .row_height_default));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the list as setRounds left it.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                "Competition rounds view appeared.");
    }

    @Override
    public String getScreenName() {
        String screenName;
        // For example, competitionId 12 gives "competition-12-rounds".
        if (competitionId != -1) {
            screenName = "competition-"+competitionId+"-rounds";
        } else {
            screenName = "competition-undefined-rounds";
        }
        return screenName;
    }
}
