package rules

//
// A rule head <- body; a fact has an empty body
case class Rule(head: Lit, body: Set[Lit]) {
    /** DR notation, each literal L written h(L); guard is added to the body. */
    def mkDRulesString(guard: String*): String = {
        val parts = body.toList.map(l => "h("+l.mkDRulesString+")") ++ guard
        "h("+head.mkDRulesString+")" + (if (parts.isEmpty) "" else " :- "+parts.mkString(", ")) + "."
    }
}

//
// Strict and defeasible rules
case class Rules(strict: Set[Rule], defeasible: Set[Rule]) {
    /**
     * The clingo program, one rule a line: a defeasible rule applies unless the complement of
     * its head holds.
     */
    def mkDRulesString = (strict.toList.map(_.mkDRulesString()) ++ defeasible.toList.map(r =>
        r.mkDRulesString("not h("+Lit(!r.head.polarity, r.head.returnTerm).mkDRulesString+")"))).mkString("\n")

    /**
     * A defeasible rule whose head no rule head of the other polarity can match is never
     * blocked, so it becomes strict. Unification is tried both ways round, since TCon does not
     * unify with TVar.
     */
    def simplify2 = {
        val heads = (strict ++ defeasible).map(_.head)
        val (blockable, unblockable) = defeasible.partition(r => heads.exists(h =>
            h.polarity != r.head.polarity && (h.unifies(r.head) || r.head.unifies(h))))
        Rules(strict ++ unblockable, blockable)
    }
}
