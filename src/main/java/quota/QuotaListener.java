/*
 * Carries no values: a listener is told only that limits changed, not what they now are.
 */
package quota;

/**
 * Told by QuotaManager.applyConfig when a config's "d" field has set new limits.
 */
public interface QuotaListener {
	void onLimitsChanged();
}
