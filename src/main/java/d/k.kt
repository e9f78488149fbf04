package d

/** The activity's own result registry. */
interface k : f.i_2
