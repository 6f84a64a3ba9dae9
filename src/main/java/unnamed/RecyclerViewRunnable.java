/*
 * Posted task with two behaviours chosen by mode. Mode 0 acts only when the recycler view's w flag
 * is set and no layout is requested; then, depending on the u and z flags, it requests a layout,
 * sets y, or calls o. Any other mode runs the item animator's queued animations. Removals start at
 * once, moves and changes wait until removals have had their duration, and additions wait for
 * removals plus the longer of moves and changes. The p0 flag is cleared at the end.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class RecyclerViewRunnable implements Runnable {

	public final int mode;
	public final RecyclerView recyclerView;

	public RecyclerViewRunnable(RecyclerView recyclerView, int mode) {
		this.mode = mode;
		this.recyclerView = recyclerView;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		RecyclerView rv = recyclerView;

		switch (mode) {
			case 0:
				if (!rv.w) return;
				if (rv.isLayoutRequested()) return;
				if (!rv.u) {
					rv.requestLayout();
				} else if (rv.z) {
					rv.y = true;
				} else {
					rv.o();
				}
				return;
			default:
				if (rv.O != null) {
					ItemFadeAnimator animator = (ItemFadeAnimator) rv.O;
					long removalDuration = animator.removeDuration;
					boolean removalsPending = !animator.pendingRemovals.isEmpty();
					boolean movesPending = !animator.pendingMoves.isEmpty();
					boolean changesPending = !animator.pendingChanges.isEmpty();
					boolean additionsPending = !animator.pendingAdditions.isEmpty();

					if (removalsPending || movesPending || additionsPending || changesPending) {
						// Start with removal animation.
						int size = animator.pendingRemovals.size();
						int n = 0;

						// Each pending removal fades its view to alpha 0 over removeDuration and
						// is tracked in removeAnimations. Its listener receives the animator, the
						// holder, the view animator and the view.
						while (true) {
							if (n >= size) break;
							ItemHolder holder = (ItemHolder) animator.pendingRemovals.get(n);
							n++;
							View view = holder.itemView;
							ViewPropertyAnimator viewAnimator = view.animate();

							animator.removeAnimations.add(holder);
							viewAnimator.setDuration(removalDuration).alpha(0.0F).setListener(new RemoveAnimationListener(animator, holder, viewAnimator, view)).start();
						}
						// The pending list is cleared after starting, so a later run does not
						// animate these removals again.
						animator.pendingRemovals.clear();
						if (movesPending) {
							// The batch is copied into its own list, recorded in movesList, and
							// the pending list is cleared, so moves queued meanwhile form a
							// separate batch.
							ArrayList<ViewHolderUpdate> moves = new ArrayList<>();

							moves.addAll(animator.pendingMoves);
							animator.movesList.add(moves);
							animator.pendingMoves.clear();

							PendingAnimationRunnable runner = new PendingAnimationRunnable(animator, moves, 0);

							// The list is non-empty because movesPending was true. Its first view
							// posts the runner after removeDuration; with no removals, it runs
							// immediately.
							if (removalsPending) {
								View view = moves.get(0).holder.itemView;

								view.postOnAnimationDelayed(runner, removalDuration);
							} else {
								runner.run();
							}
						}
						if (changesPending) {
							// Changes are batched like moves: a separate list recorded in
							// changesList, run with type 1 after the removals or at once.
							ArrayList<ViewHolderPair> changes = new ArrayList<>();

							changes.addAll(animator.pendingChanges);
							animator.changesList.add(changes);
							animator.pendingChanges.clear();

							PendingAnimationRunnable runner = new PendingAnimationRunnable(animator, changes, 1);

							if (removalsPending) {
								View view = changes.get(0).holder.itemView;

								view.postOnAnimationDelayed(runner, removalDuration);
							} else {
								runner.run();
							}
						}
						if (additionsPending) {
							ArrayList<ItemHolder> additions = new ArrayList<>();

							additions.addAll(animator.pendingAdditions);
							animator.additionsList.add(additions);
							animator.pendingAdditions.clear();

							// Additions run with type 2 and are delayed only if something else was
							// pending.
							PendingAnimationRunnable runner = new PendingAnimationRunnable(animator, additions, 2);
							if (removalsPending || movesPending || changesPending) {
								long removeDuration = removalsPending ? removalDuration : 0L;
								long moveDuration = movesPending ? animator.moveDuration : 0L;
								long changeDuration = changesPending ? animator.changeDuration : 0L;
								// For example, removals of 120 ms with moves and changes of 250 ms
								// each give 120 + 250 = 370 ms; with only moves pending, the delay
								// is 0 + 250.
								long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
								View view = additions.get(0).itemView;

								view.postOnAnimationDelayed(runner, totalDelay);
							} else {
								runner.run();
							}
						}
					}
				}
				// Cleared whether or not anything was animated, and even when there is no
				// animator.
				rv.p0 = false;
				return;
		}
	}
}
