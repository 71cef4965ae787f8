/*
 * Hosts the group list inside a parent `TabFragment`. It observes `MatchesRoundViewModel`, which
 * is shared through the parent fragment. Every response carrying meta passes its "rounds" JSON and
 * "currentRound" to `setGroups`, which feeds the adapter and scrolls on the first load. Adapter
 * callbacks are forwarded to the parent to show matches, store the group number and update the
 * title. The arguments read in `onCreateView` supply the competition id for the screen name and
 * the group to preselect.
 */
package com.fenvivio.modules.competiton.groups;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseFragment;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.MatchesRoundViewModel;
import com.fenvivio.modules.competiton.TabFragment;

public class GroupFragment extends BaseFragment implements GroupAdapter.OnClickListener {


    private RecyclerView mRecyclerView;
    private GroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;



    int competitionId = -1;
    int groupId = -1;

    private MatchesRoundViewModel model;

    TabFragment tabFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the ViewModel to the parent fragment lets this fragment share data with others
        // under the same parent; this requires a non-null parent.
        model = ViewModelProviders.of(getParentFragment()).get(MatchesRoundViewModel.class);

        // The observer is bound to this fragment's lifecycle, so it stops receiving updates once
        // the fragment is destroyed.
        model.getData().observe(this, new Observer<MatchesRoundViewModel.MatchesResponse>() {
            @Override
            public void onChanged(@Nullable MatchesRoundViewModel.MatchesResponse matchesResponse) {
                if (matchesResponse != null && matchesResponse.getMeta() != null) {
                    int currentRound = matchesResponse.getMeta().getInt("currentRound");
                    String groups = matchesResponse.getMeta().getString("rounds");

                    // `setGroups` ignores data that arrives while the adapter does not yet exist.
                    setGroups(groups, currentRound);
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The cast assumes the parent is a `TabFragment`; any other parent type throws
        // `ClassCastException`.
        tabFragment = (TabFragment) getParentFragment();


        // Without arguments both ids stay -1. No group is then preselected and the screen name
        // uses "undefined".
        if (getArguments() != null) {
            competitionId = getArguments().getInt("competitionId");
            groupId = getArguments().getInt("groupId");
        }

        View v = inflater.inflate(R.layout.rounds_layout, null);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rounds_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(v.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GroupAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, View view, int groupNr) {
        if (tabFragment != null) {
            tabFragment.showMatchesForGroup(groupNr);
        }
    }

    @Override
    public void updateGroupTitle(String title) {
        if (tabFragment != null) {
            tabFragment.updateTitle(title);
        }
    }

    @Override
    public void updateGroupNr(int groupNr) {
        if (tabFragment != null) {
            tabFragment.setGroupNr(groupNr);
        }
    }

    public void setGroups(String jsonResponse, int currentRound) {
        if (mAdapter == null) return;

        // This must be computed before `setGroups` fills the list, or a first load would never be
        // detected.
        boolean isFirstLoad = mAdapter.getItemCount() == 0;
        try {
            mAdapter.setGroups(jsonResponse, currentRound, groupId);
            if (isFirstLoad) {
                // Treats `currentRound` as 1-based and places that row two default row heights
                // below the top. For example, a `currentRound` of 4 scrolls to position 3.
                int offset = getResources().getDimensionPixelSize(R.dimen.row_height_default) * 2;
                mLayoutManager.scrollToPositionWithOffset(currentRound - 1, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public String getScreenName() {
        // For example, competition 12 gives "competition-12-groups".
        if (competitionId != -1) {
            return "competition-" + competitionId + "-groups";
        } else {
            return "competition-undefined-groups";
        }
    }

}
